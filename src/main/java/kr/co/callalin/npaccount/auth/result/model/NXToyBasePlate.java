/*
 * Holds a plate's title, its int group and its list of NXToyPlateInfo items, with no logic of its
 * own.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

/**
 * A base plate (settings menu) of a group, with its items.
 */
public class NXToyBasePlate extends NXClassInfo
{
    public String title;
    public int group;
    public List<NXToyPlateInfo> items;
}
