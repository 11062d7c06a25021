#!/bin/sh
# DNIvTOOL: runs the SQL file of the deployment directory.
cd DNIvDIR && db2 -tvf DNIvFILE
