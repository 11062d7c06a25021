/*
 * Gives read access to one service profile. The profile is an XML document whose root element
 * holds a cached list of section stubs, and sections are judged against a fixed accessor
 * timestamp. The constructor splits the stub's filename into profile name and date-time, and the
 * plain accessors return those stored values. getSection and the subclass getters go through
 * lookupSectionStub, which asks lookupActiveSections for the sections active at the timestamp and
 * accepts at most one. The section list must be stored as user data "asp-section-stub" on the root
 * before any lookup, since every lookup reads it without a null check.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspSection;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceProfile;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class AspProfileImpl implements AspServiceProfile{

    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example Corp\n\n" +
        " 5655-FIN\n" +
        " 5724-D96\n\n" +
        " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" +
        " US Government Users Restricted Rights - Use, duplication\n" +
        " or disclosure restricted by GSA ADP Schedule Contract\n" +
        " with Example Corp.\n";

    private static final String CLS =
        AspProfileImpl.class.getName();

    private static final Logger LOGGER =
        Logger.getLogger(CLS);

    /* ----------------------------------------------------------------------
     *
     *  Variables
     *
     * ---------------------------------------------------------------------  */

    protected final AspServiceID service_id;
    /**
     * Root element of the profile document; its user data "asp-section-stub" holds the section
     * list that every lookup in this class and its subclass iterates.
     */
    protected final Element profile_root;

    protected final boolean is_default;
    protected final String profile_name;
    /**
     * Text between the last underscore and the last dot of the filename, or the whole filename
     * when the name has no such part.
     */
    protected final String profile_date_time;

    /**
     * Moment against which activation dates are compared; it is not final so the test-only setter
     * can move it.
     */
    protected Date accessor_timestamp;

    /* ----------------------------------------------------------------------
     *
     *  (public) Constructor
     *
     * ---------------------------------------------------------------------  */

    public AspProfileImpl( com.ibm.dnp.aspal.AspServiceID id,
                           ProfileStub stub,
                           Date acc_time   ){
        // -- preconditions:
        id.getClass();
        // getClass() throws NullPointerException for a null id or stub before any field is
        // assigned.
        stub.getClass();

        // -- initializations:
        if( acc_time == null ) acc_time = new Date();

        // -- store:
        service_id = id;
        // The root element is taken once here; later lookups read only this element and its user
        // data, not the stub.
        profile_root = stub.getDocument().getDocumentElement();
        is_default = stub.isDefault();
        // When the caller passed null, this is the construction time, so sections with a later
        // activation date stay inactive for this object.
        accessor_timestamp = acc_time;

        // extract profile name and date_time from filename (if present):
        String file_name = stub.getFilename();
        int dot = file_name.lastIndexOf('.');
        int us = file_name.lastIndexOf('_');

        // For "Payments_v2.xml", us is 8 and dot is 11, giving name "Payments" and date-time "v2".
        // us > 0 rejects a leading underscore, and dot > us rejects an underscore after the last
        // dot, as in "a.b_c". A name with no dot has dot -1 and also falls to the else branch.
        if( us > 0 && dot > us ){
            profile_name = file_name.substring( 0, us );
            profile_date_time = file_name.substring( us+1, dot );
            }
        else{
            // no date_time part found: the whole filename is used
            // for both profile-name and profile-date_time:
            profile_name = file_name;
            profile_date_time = file_name;
            }

        }

    /* ----------------------------------------------------------------------
     *
     *  INTERFACE: AspServiceProfile
     *
     * ---------------------------------------------------------------------  */

    public final com.ibm.dnp.aspal.AspServiceID getServiceID(){
        return service_id;
        }

    public final boolean isDefaultProfile(){
        return is_default;
        }

    public final String getProfileName(){
        return profile_name;
        }

    public final String getProfileDateTime(){
        return profile_date_time;
        }

    public final Date getAccessorTimestamp(){
        return accessor_timestamp;
        }

    /* ----------------------------------------------------------------------
     *
     *  Only For Testing Purposes
     *
     * ---------------------------------------------------------------------  */

    public void testonly_setAccessorTimestamp( Date timestamp ){
        // Rejects null with NullPointerException, so the timestamp read by lookups and toString is
        // not replaced by null here.
        timestamp.getClass();
        accessor_timestamp = timestamp;
        }

    /* ----------------------------------------------------------------------
     *
     *  INTERFACE: AspServiceProfile
     *
     * ---------------------------------------------------------------------  */

    public final AspSection getSection( String name )
    throws
        LocException
    {
        // A null messaging service type is passed on to the two-argument form.
        return getSection( name, null );
        }

    public AspSection getSection( String name,
                                  AspMessagingServiceType ms
                                  )
    throws
        LocException
    {
        // Explicit check, so a null name fails here rather than inside the stub matching.
        if( name == null ) throw new NullPointerException("section name");

        try{
            SectionStub stub =
                lookupSectionStub( name, ms, true );
            // lookupSectionStub is called with mandatory true, so it either returns a stub or
            // throws; a null stub never reaches the AspSectionImpl constructor.
            return new AspSectionImpl( stub );
            }
        catch( AspRuntimeException e ){
            // The unchecked lookup failure becomes the checked AspException with the same message
            // constant and arguments, keeping the original as cause.
            throw new AspException( e.getMessageConst(), e.getArguments(), e );
            }
        }

    /* ----------------------------------------------------------------------
     *
     *  Helpers
     *
     * ---------------------------------------------------------------------  */

    protected SectionStub lookupSectionStub( String name,
                                             AspMessagingServiceType ms,
                                             boolean mandatory
                                             )
    throws
        AspRuntimeException
    {
        List<SectionStub> matches =
            lookupActiveSections( name, ms );

        // Two or more equally active matches are an error, logged and then thrown. This check runs
        // before the empty check, so a non-mandatory lookup still fails on duplicates.
        if( matches.size() > 1 ){
            AspRuntimeException e =
                new AspRuntimeException(
                    AspalMessages.SECTION_NOT_UNIQUE_1,
                    new Object[]{ name }
                    );
            LogUtil.log( LOGGER, CLS, "lookupSectionStub", e );
            throw e;
            }

        if( mandatory && matches.isEmpty() ){
            AspRuntimeException e =
                new AspRuntimeException(
                    AspalMessages.SECTION_NOT_FOUND_1,
                    new Object[]{ name }
                    );
            LogUtil.log( LOGGER, CLS, "lookupSectionStub", e );
            throw e;
            }

        // Zero matches reach this point only when mandatory is false; the caller then gets null.
        return matches.isEmpty() ? null : matches.get(0);
        }

    /**
     * Returns the stubs for name and ms that are active at accessor_timestamp. Those are the dated
     * stubs with the latest activation not after it, with ties kept together, or, when no dated
     * stub qualifies, every undated match. With timestamp T, stubs dated T-2, undated, T-1 and T+1
     * yield only T-1. An undated stub plus T+1 yields the undated one.
     */
    protected List<SectionStub> lookupActiveSections( String name,
                                                      AspMessagingServiceType ms
                                                      ){
        // list has been cached as UserData of root:
        SectionStub.ListWrap lw =
            (SectionStub.ListWrap) profile_root.getUserData( "asp-section-stub" );

        List<SectionStub> matches =
            new ArrayList<SectionStub>();
        // the latest activation_date in the resulting list so far:
        // (if latest is null after iteration, we have not found one with a
        // past or present activation-date)
        Date latest =
            null;

        for( SectionStub stub : lw.getList() ){
            if( stub.matches( name, ms ) ){
                Date activation =
                    stub.getActivationDateTime();
                if( activation != null ){
                    // this means that section has activation-date-time attribute:
                    if( activation.after( accessor_timestamp ) ){
                        // a future activation-date does not count at all
                        // (still not active)
                        }
                    else if( latest == null || latest.before( activation ) ){
                        // new latest activate timestamp found; anything equal or before
                        // that is considered overruled by this one:
                        matches.clear();
                        // Clearing also drops undated matches gathered earlier in the run, so an
                        // active dated section overrides undated ones wherever they sit.
                        matches.add( stub );
                        latest = activation;
                        }
                    else if( latest.equals( activation ) ){
                        // equal attribute => considered equal matches
                        matches.add( stub );
                        }
                    // else: occurrence before latest activation is overruled by latest one,
                    // hence ignored 
                    }
                else{
                    // a section without activation-date-time only counts as long as
                    // no active section with an activation-date-time has been found:
                    if( latest == null ){
                        // An undated stub seen after an active dated one is skipped here, since
                        // latest is then non-null.
                        matches.add( stub );
                        }
                    }
                }
            else{
                // Non-matching stubs before the first match are passed over; the first
                // non-matching stub after a match ends the search.
                if( !matches.isEmpty() ){
                    // matching entries are listed consecutively;
                    // exit loop at this earliest point:
                    break;
                    }
                }
            }

        // May be empty; a new modifiable list is built on each call.
        return matches;
        }

    /* ----------------------------------------------------------------------
     *
     *  Other Interface Methods
     *
     * ---------------------------------------------------------------------  */

    public List<String> getMustBeUnderstoodSections( String declared_id,
                                                     AspMessagingServiceType ms
                                                     ){
        // -- preconditions:
        declared_id.getClass();

        // list has been cached as UserData of root:
        SectionStub.ListWrap lw =
            (SectionStub.ListWrap) profile_root.getUserData( "asp-section-stub" );

        List<String> matches =
            new ArrayList<String>();

        String prev_name = "";

        for( SectionStub stub : lw.getList() ){
            // each section name is checked once when it changes; it is returned
            // if one of its active sections for ms must be understood by declared_id
            if( !prev_name.equals( stub.getName() ) ){
                prev_name = stub.getName();
                // Activation rules are applied per name, so a MustBeUnderstoodBy entry on an
                // overruled or not-yet-active section does not count.
                List<SectionStub> active_sections =
                    lookupActiveSections( prev_name, ms );
                boolean found = false;
                for( SectionStub stub2 : active_sections ){
                    // Only the list of the active stubs is searched, by exact string equality with
                    // declared_id.
                    if( stub2.getMustBeUnderstoodBy().contains( declared_id ) ){
                        found = true;
                        }
                    }
                if( found ){
                    matches.add( prev_name );
                    }
                }
            }

        // Names appear in the order they first occur in the cached section list; callers cannot
        // modify the returned list.
        return Collections.unmodifiableList( matches );
        }

    /* ----------------------------------------------------------------------
     *
     *  toString()
     *
     * ---------------------------------------------------------------------  */

    @Override
    public String toString(){
        StringBuilder buf = new StringBuilder(200);
        // super.toString() supplies the class name and identity hash, followed by the service id.
        buf.append( super.toString() ).append( ':' ).append( service_id );
        if ( is_default ) buf.append(":default");
        // The accessor timestamp is appended as epoch milliseconds.
        buf.append('@').append( accessor_timestamp.getTime() );

        return buf.toString();
        }

    }
