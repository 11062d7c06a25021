package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspTypePattern;
import com.ibm.dnp.aspal.AspTypeSpecificList;

import java.util.Collections;
import java.util.List;

/**
 * Holds patterns in list order; that order decides ties in getBestMatch. The list is wrapped
 * read-only, so changes to the caller's list stay visible through it.
 */
public abstract class AspTypeSpecificListImpl<T extends AspTypePattern>
    implements AspTypeSpecificList<T>
{

    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example Corp\n\n" +
        " 5655-FIN\n" +
        " 5724-D96\n\n" +
        " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" +
        " US Government Users Restricted Rights - Use, duplication\n" +
        " or disclosure restricted by GSA ADP Schedule Contract\n" +
        " with Example Corp.\n";

    /* ----------------------------------------------------------------------
     *
     *  Fields
     *
     * ---------------------------------------------------------------------  */

    protected final List<T> type_specific_list;

    /* ----------------------------------------------------------------------
     *
     *  Constructor (does preconditions & store)
     *
     * ---------------------------------------------------------------------  */

    protected AspTypeSpecificListImpl( List<? extends T> list ){
        // -- preconditions:
        list.getClass();

        // -- store as unmodifiable list:
        type_specific_list = Collections.unmodifiableList( list );
        }

    /* ----------------------------------------------------------------------
     *
     *  Accessor
     *
     * ---------------------------------------------------------------------  */

    public final List<T> getItems(){
        return type_specific_list;
        }

    /* ----------------------------------------------------------------------
     *
     *  Implementation of Interface Methods
     *
     * ---------------------------------------------------------------------  */

    public final boolean matches( String id ){
        // A null id never matches and does not throw.
        if( id==null ) return false;

        for( T item : type_specific_list ){
            // stop at first match:
            if( item.matches(id) ) return true;
            }

        return false;
        }

    /**
     * The first exact match wins at once. Otherwise the longest matching pattern wins, and the
     * earlier item wins on equal length. Example: matches with pattern lengths 3, 5, 5 give the
     * first of length 5. Null means nothing matched.
     */
    public final T getBestMatch( String id ){
        if( id==null ) return null;

        T winner = null;

        for( T item : type_specific_list ){
            if( item.matches(id) ){
                // an exact match wins at once:
                if( item.isExact() ) return item;

                // if no winner yet, the current item wins (and is then best, yet):
                if( winner==null ){
                    winner = item;
                    continue;
                    }

                // otherwise, the longer pattern wins (the shorter pattern is
                // more generic); on equal length the earlier one is kept:
                if( winner.getPattern().length() >= item.getPattern().length() ){
                    continue;
                    }
                winner = item;
                }
            }

        return winner; 
        }

    }
