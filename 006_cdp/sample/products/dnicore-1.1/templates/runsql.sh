#!/bin/sh
# DNIvTOOL: runs the SQL file of the deployment directory.
cd DNIvDIR && sqlclient -f DNIvFILE
