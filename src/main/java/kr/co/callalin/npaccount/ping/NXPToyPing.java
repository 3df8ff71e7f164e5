/*
 * Runs a native ping tool against a fixed set of hosts chosen by country and sends each cleaned
 * result as an NXLog event. A static initializer loads two native libraries and records success in
 * onLoaded, which reportNetworkCondition checks first. The caller's country selects one of two
 * host lists, and countries in neither list skip the test. The work then moves to a new background
 * thread. That thread initializes the bridge once, then pings each host, reshapes the JSON result
 * and sends it.
 */
package kr.co.callalin.npaccount.ping;

import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.network.ping.NXPingBridge;

import kr.co.callalin.npaccount.stats.NXLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the network condition by pinging regional hosts and sends the results as NXLog.
 */

public class NXPToyPing {
    private final static String TAG = "NXPToyPing";

    /**
     * Set only when both native libraries load; while it is false, reportNetworkCondition returns
     * without doing anything.
     */
    private static boolean onLoaded = false;

    static {
        // onLoaded is set only after both loads succeed. UnsatisfiedLinkError is an Error rather
        // than an Exception, so it needs its own catch to keep class initialization from failing.
        try {
            System.loadLibrary("nxping");
            System.loadLibrary("nxping-wrapper");
            onLoaded = true;
        } catch( RuntimeException e ) {
            ToyLog.dd(TAG + "  " + e.toString());
        } catch( Exception e ) {
            ToyLog.dd(TAG + "  " + e.toString());
        } catch( UnsatisfiedLinkError e ) {
            ToyLog.dd(TAG + "  " + e.toString());
        }
    }

    /**
     * 국가별 IP 정보
     */

    private static String[] getIPsForCountry(NXLocale.COUNTRY country) {
        // Maps a country to one of two host lists; countries in neither group fall through to
        // default and get null, which the caller treats as skip. For example, Korea gets the
        // five-host list and Brazil gets the four-host list.
        String[] ipsForCountry = null;

        switch( country ) {
            case Indonesia:
            case Thailand:
            case VietNam:
            case Taiwan:
            case HongKong:
            case India:
            case Japan:
            case Korea:
            case China:
            case Malaysia:
            case Philippines:
            case BruneiDarussalam:
            case Cambodia:
            case Macao:
            case Australia:
                ipsForCountry = new String[] {
                        "203.0.113.1" ,
                        "203.0.113.2" ,
                        "203.0.113.3" ,
                        "203.0.113.4" ,
                        "203.0.113.5"
                };
                break;
            case Russia:
            case Germany:
            case UnitedKingdomofGreatBritainandNorthernIreland:
            case Norway:
            case Sweden:
            case Finland:
            case UnitedStatesofAmerica:
            case Canada:
            case France:
            case Ireland:
            case Italy:
            case Ukraine:
            case Romania:
            case Greece:
            case Spain:
            case Portugal:
            case Turkey:
            case Netherlands:
            case Iran:
            case SouthAfrica:
            case SaudiArabia:
            case UnitedArabEmirates:
            case Venezuela:
            case Hungary:
            case Belgium:
            case NewZealand:
            case Poland:
            case Bolivia:
            case Egypt:
            case Argentina:
            case Brazil:
            case Colombia:
            case Chile:
            case DominicanRepublic:
            case Peru:
                ipsForCountry = new String[] {
                        "203.0.113.6" ,
                        "203.0.113.7" ,
                        "203.0.113.8" ,
                        "203.0.113.9"
                };
                break;
            default:
                break;
        }

        return ipsForCountry;
    }

    /**
     * 미들웨어 레벨에서 NXPing 을 조건부 실행
     *
     * @param context
     * @param sampleRate 실행 제어를 위한 샘플링 비율
     * @param country Indonesia / Korea / etc..
     * @param metaPathName NXPing 에 전달되는 identifier
     */
    public static void reportNetworkCondition( @NonNull Context context , float sampleRate , NXLocale.COUNTRY country , @NonNull String metaPathName ) {
        // Without the native libraries, no ping is attempted.
        if( !onLoaded ) {
            return;
        }

        // The package name and metaPathName travel to the worker, which passes them to
        // NXPingBridge.init before any host is pinged.
        String packageName = context.getApplicationInfo().packageName;
        String[] icmpHosts = NXPToyPing.getIPsForCountry(country);
        if( icmpHosts == null ) {
            ToyLog.dd("skip network test. ipsForCountry is null");
            return;
        }

        ToyLog.dd(TAG + "  " + "packageName " + packageName + " sampleRate " + sampleRate + " country " + country.getCountryCode() + " identifier " + metaPathName);

        // Returns immediately; all pinging and logging run on a new thread, so the caller is not
        // held up by network work.
        NXPToyPing.NXPingWorker.work(packageName , sampleRate , icmpHosts , metaPathName);
    }

    /**
     * Holds the request parameters in final fields so they can be used on its background thread.
     */
    private static class NXPingWorker implements Runnable {
        private final String packageName;
        private final float sampleRate;
        private final String[] ips;
        private final String identifier;

        private NXPingWorker( String packageName , float sampleRate , String[] ips , String identifier ) {
            this.packageName = packageName;
            this.sampleRate = sampleRate;
            this.ips = ips;
            this.identifier = identifier;
        }

        static void work( String packageName , float sampleRate , String[] ips , String identifier ) {
            // Each call starts its own new thread with no pooling, so two reports made together
            // run on two threads.
            new Thread(new NXPToyPing.NXPingWorker(packageName , sampleRate , ips , identifier)).start();
        }

        @Override
        public void run() {
            // Initialization runs once per worker before the loop, so every host in the list is
            // reported under the same package and identifier.
            NXPingBridge.init(packageName , identifier);

            // ICMP Ping Test here.
            for( String ip : ips ) {
                // report is called with the sample rate for each host, and its return value is
                // only logged; getResult is then read within the same iteration for that host.
                ToyLog.dd(TAG + " " + "icmpHost :" + ip + " result :" + NXPingBridge.report(ip , sampleRate));
                String resultString = NXPingBridge.getResult();
                ToyLog.dd(TAG + " " + "ResultString : " + resultString);

                // parsing result
                try {
                    // Metadata fields are removed so that mainly the measurement fields reach the
                    // log; removing a key that is absent has no effect.
                    JSONObject jsonResult = new JSONObject(resultString);
                    jsonResult.remove("report_type");
                    jsonResult.remove("log_type");
                    jsonResult.remove("module_version");
                    jsonResult.remove("model");
                    jsonResult.remove("http_resource");
                    jsonResult.remove("os");
                    jsonResult.remove("project_id");

                    // all_succeeded is rewritten as an integer: true becomes 1, and false or
                    // missing becomes 0. For example, {"all_succeeded":true} becomes
                    // {"all_succeeded":1}.
                    boolean all_succeeded = jsonResult.optBoolean("all_succeeded" , false);
                    jsonResult.remove("all_succeeded");
                    jsonResult.put("all_succeeded" , all_succeeded ? 1 : 0);
                    resultString = jsonResult.toString();

                    ToyLog.dd(TAG + " " + "SendNXLog ResultString : " + resultString);
                    NXLog.getInstance().sendNXLog("NXLog_PingReport" , resultString);
                } catch( JSONException e ) {
                    ToyLog.dd(TAG + " " + "ResultString Json Parse error : " + e.toString());
                }
            }
        }
    }
}
