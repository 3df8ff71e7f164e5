/*
 * Plain model of a terms policy: title, type, status, toast texts and flags, and its list of
 * terms. Flags are stored as ints and exposed as booleans, and toString prints the object as JSON
 * through NXJsonUtil.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NXPPolicy
{
    private String agreeToast;
    private String disagreeToast;
    private int isAgreeToast;
    private int isDisagreeToast;
    private int status;
    private List<NXToyTerm> termsList;
    private String title;
    private int type;

    public String getAgreeToast()
    {
        return agreeToast;
    }

    public String getDisagreeToast()
    {
        return disagreeToast;
    }

    /**
     * True only when the stored flag is exactly 1, so 0, 2 and -1 all read as false;
     * getIsDisagreeToast follows the same rule.
     */
    public boolean getIsAgreeToast()
    {
        return isAgreeToast == 1;
    }

    public boolean getIsDisagreeToast()
    {
        return isDisagreeToast == 1;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * A null list yields a new empty ArrayList that is not stored, so adding to it does not change
     * the policy. A non-null list is returned as is, so changes made to it do change the policy.
     */
    public List<NXToyTerm> getTermsList()
    {
        return termsList == null
                ? new ArrayList<NXToyTerm>()
                : termsList;
    }

    public String getTitle()
    {
        return title;
    }

    public int getType()
    {
        return type;
    }

    public void setAgreeToast(String agreeToast)
    {
        this.agreeToast = agreeToast;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setTermsList(List<NXToyTerm> termsList)
    {
        this.termsList = termsList;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        return NXJsonUtil.toJsonString(this);
    }
}
