package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Migration data of an account, as the migration-info result carries it.
 */
public class NXToyMigrationDataInfo extends NXClassInfo
{
}
