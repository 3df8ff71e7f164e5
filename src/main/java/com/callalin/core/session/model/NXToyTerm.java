/*
 * Plain public fields filled from server data; the flags are ints, not booleans, and a list the
 * server leaves out stays null.
 */
package com.callalin.core.session.model;

import java.util.List;

/**
 * One terms-of-service entry as the server sends it.
 */
public class NXToyTerm {
    public int termID;
    public int isAgree;
    public int optional;
    public int isOptional;
    public int isUpdate;
    public String title;
    public String contents;
    public List<String> type;
    public List<Integer> cTermsID;
}
