/*
 * Holds one provider's status in three public fields, with no logic of its own.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Connection status of one SNS provider; isConnect is 1 when connected.
 */
public class NXAuthConnectionStatus extends NXClassInfo
{
    public String name;
    public int type;
    public int isConnect;
}
