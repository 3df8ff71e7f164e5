/*
 * Stand-in (stubs/) for the community (board) server, which cannot be had: the community info
 * paths of SdkServerStub. A test opens a service client's community (its alias and the countries
 * it serves) and posts threads to its boards; the community info of the community, of a board or
 * of a thread answers the alias and a home whose thread list is the community's threads, newest
 * first, as they were posted. A country the community does not serve, or a community under
 * maintenance, answers with the community server's error body and codes.
 */
package com.callalin.stub.server;

import com.callalin.stub.server.SdkServerStub.Request;
import com.callalin.stub.server.SdkServerStub.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommunityServerStub {
    static final int INVALID_PARAMETER = 33904;
    static final int RESTRICT_COUNTRY = 33920;
    static final int MAINTENANCE = 33999;

    private static final String API_PATH = "/api/v1/";

    public final class Community {
        final long communityId;
        final String alias;
        final List<String> countries;
        final List<JSONObject> threads = new ArrayList<>();
        volatile JSONObject maintenance;

        Community(long communityId, String alias, List<String> countries) {
            this.communityId = communityId;
            this.alias = alias;
            this.countries = countries;
        }

        /** Posts a thread to a board; the board's and the thread's community info answer from then on. */
        public Community post(long boardId, String boardTitle, long threadId, String title) throws JSONException {
            JSONObject thread = new JSONObject()
                    .put("boardId", boardId)
                    .put("boardTitle", boardTitle)
                    .put("threadId", threadId)
                    .put("title", title)
                    .put("threadType", "NORMAL");
            synchronized (threads) {
                threads.add(0, thread);
            }
            server.handle(API_PATH + "board/" + boardId + "/communityInfo", this::communityInfo);
            server.handle(API_PATH + "thread/" + threadId + "/communityInfo", this::communityInfo);
            return this;
        }

        /** Puts the community under maintenance from start to end with its notice. */
        public Community maintain(String startDate, String endDate, String content) throws JSONException {
            maintenance = new JSONObject().put("startDate", startDate).put("endDate", endDate).put("content", content);
            return this;
        }

        private Response communityInfo(Request request) throws JSONException {
            String countryCode = request.param("countryCode");
            if (countryCode == null || countryCode.isEmpty()) {
                return error(INVALID_PARAMETER, "invalid_parameter", "countryCode is missing");
            }
            if (!countries.contains(countryCode)) {
                return error(RESTRICT_COUNTRY, "restrict_country", "the community is not served in " + countryCode);
            }
            if (maintenance != null) {
                return error(MAINTENANCE, "maintenance", maintenance.toString());
            }

            JSONArray threadList;
            synchronized (threads) {
                threadList = new JSONArray(threads);
            }
            JSONObject home = new JSONObject()
                    .put("communityId", communityId)
                    .put("communityHomeType", "TYPE1")
                    .put("place1", new JSONObject().put("threads", threadList));
            return Response.ok(new JSONObject().put("alias", alias).put("home", home));
        }
    }

    private final SdkServerStub server;
    private final Map<String, Community> communities = new HashMap<>();

    public CommunityServerStub(SdkServerStub server) {
        this.server = server;
    }

    /** Opens the community of a service client, served in the given countries. */
    public synchronized Community open(String serviceClientId, String alias, String... countries) {
        Community community = new Community(communities.size() + 1, alias, Arrays.asList(countries));
        communities.put(serviceClientId, community);
        server.handle(API_PATH + "community/" + serviceClientId + "/communityInfo", community::communityInfo);
        return community;
    }

    private static Response error(int code, String error, String description) throws JSONException {
        return Response.error(400, new JSONObject()
                .put("errorCode", code)
                .put("error", error)
                .put("errorDescription", description));
    }
}
