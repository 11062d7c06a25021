/*
 * Serves the named sections of an SN service profile as typed section objects, using the lookup
 * inherited from AspProfileImpl. Each getter looks up one fixed section name with
 * lookupSectionStub and wraps the single active stub in its section class. Lookup failures surface
 * as the unchecked AspRuntimeException. The first five getters pass no messaging service type,
 * while Signing, NonRepudiation and CopyParam require a concrete one. getAllRMAFilter instead
 * gathers every RMAFilter stub without activation filtering.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspCopyParamSection;
import com.ibm.dnp.aspal.AspGeneralInfoSection;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspNonRepudiationSection;
import com.ibm.dnp.aspal.AspRMAAuthorisationSection;
import com.ibm.dnp.aspal.AspRMAFilterSection;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspSigningSection;
import com.ibm.dnp.aspal.AspSnFParamSection;
import com.ibm.dnp.aspal.AspVersionInfoSection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AspSNProfileImpl
    extends AspProfileImpl
    implements AspSNServiceProfile
{

    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example Corp\n\n" +
        " 5655-FIN\n" +
        " 5724-D96\n\n" +
        " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" +
        " US Government Users Restricted Rights - Use, duplication\n" +
        " or disclosure restricted by GSA ADP Schedule Contract\n" +
        " with Example Corp.\n";

    /**
     * Section names handed to lookupSectionStub; each must equal the name the stubs match on.
     */
    private static final String SECT_VERSION     = "VersionInfo";
    private static final String SECT_GENERAL     = "GeneralInfo";
    private static final String SECT_SNFPARAM    = "SnFParam";
    private static final String SECT_RMAAUTH     = "RMAAuthorisation";
    private static final String SECT_RMAFILTER   = "RMAFilter";
    private static final String SECT_SIGNING     = "Signing";
    private static final String SECT_NONREP      = "NonRepudiation";
    private static final String SECT_COPYPARAM   = "CopyParam";


    /* ----------------------------------------------------------------------
     *
     *  (public) Constructor
     *
     * ---------------------------------------------------------------------  */

    public AspSNProfileImpl( AspServiceID id,
                             ProfileStub stub,
                             Date acc_time   ){
        // All setup, including the filename split and the default accessor timestamp, is done by
        // AspProfileImpl.
        super(id,stub,acc_time);
        }

    /* ----------------------------------------------------------------------
     *
     *  INTERFACE: AspSNServiceProfile
     *
     * ---------------------------------------------------------------------  */

    public AspVersionInfoSection getVersionInfo(){
        SectionStub stub =
            lookupSectionStub( SECT_VERSION, null, true );
        return new VersionSectionImpl( stub );
        }

    public AspGeneralInfoSection getGeneralInfo(){
        SectionStub stub =
            lookupSectionStub( SECT_GENERAL, null, true );
        return new GeneralSectionImpl( stub );
        }

    public AspSnFParamSection getSnFParam(){
        SectionStub stub =
            lookupSectionStub( SECT_SNFPARAM, null, true );
        return new SnFSectionImpl( stub );
        }

    public AspRMAAuthorisationSection getRMAAuthorisation(){
        SectionStub stub =
            lookupSectionStub( SECT_RMAAUTH, null, true );
        return new RMAAuthSectionImpl( stub );
        }

    public AspRMAFilterSection getRMAFilter(){
        SectionStub stub =
            lookupSectionStub( SECT_RMAFILTER, null, true );
        return new RMAFilterSectionImpl( stub );        
        }

    /**
     * Unlike getRMAFilter, this takes every matching stub in list order, including overruled and
     * not-yet-active ones. It returns an empty modifiable list rather than throwing when none
     * exist.
     */
    public List<AspRMAFilterSection> getAllRMAFilter(){

        // list has been cached as UserData of root:
        SectionStub.ListWrap lw =
            (SectionStub.ListWrap) profile_root.getUserData( "asp-section-stub" );

        List<AspRMAFilterSection> matches =
            new ArrayList<AspRMAFilterSection>();

        for( SectionStub stub : lw.getList() ){
            if( stub.matches( SECT_RMAFILTER, null ) ){
                matches.add( new RMAFilterSectionImpl( stub ) );
                }
            }

        return matches;
        }

    public AspSigningSection getSigning( AspMessagingServiceType ms ){
        // AGNOSTIC is refused with IllegalArgumentException, so only a concrete messaging service
        // type reaches the lookup.
        if( ms == null ) throw new NullPointerException("AspMessagingServiceType");
        else if( ms.equals( AspMessagingServiceType.AGNOSTIC ) ){
            throw new IllegalArgumentException("AspMessagingServiceType.AGNOSTIC");
            }

        SectionStub stub =
            lookupSectionStub( SECT_SIGNING, ms, true );
        return new SigningSectionImpl( stub );
        }

    public AspNonRepudiationSection getNonRepudiation( AspMessagingServiceType ms ){
        if( ms == null ) throw new NullPointerException("AspMessagingServiceType");
        else if( ms.equals( AspMessagingServiceType.AGNOSTIC ) ){
            throw new IllegalArgumentException("AspMessagingServiceType.AGNOSTIC");
            }

        SectionStub stub =
            lookupSectionStub( SECT_NONREP, ms, true );
        return new NonRepSectionImpl( stub );
        }

    public AspCopyParamSection getCopyParam( AspMessagingServiceType ms ){
        if( ms == null ) throw new NullPointerException("AspMessagingServiceType");
        else if( ms.equals( AspMessagingServiceType.AGNOSTIC ) ){
            throw new IllegalArgumentException("AspMessagingServiceType.AGNOSTIC");
            }

        SectionStub stub =
            lookupSectionStub( SECT_COPYPARAM, ms, false );
        return stub != null ? new CopyParamSectionImpl( stub ) : null;
        }

    }
