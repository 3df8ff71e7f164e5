/*
 * Four public fields and no logic. meta maps strings to strings, so any other value must be stored
 * as its string form.
 */
package kr.co.callalin.npaccount.games.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.Map;

/**
 * The meta info that a game stored for a character: the same fields that the create request sends.
 */
public class NXPGameMetaInfo extends NXClassInfo {
    public String npsn;
    public String worldId;
    public String characterId;
    public Map<String, String> meta;
}
