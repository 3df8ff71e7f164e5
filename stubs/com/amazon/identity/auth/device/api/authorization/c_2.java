/*
 * Stand-in (stubs/) for Login with Amazon, which no registry serves, under the names NXPAmazon
 * imports: the members it calls, on the Amazon account that
 * com.callalin.stub.signin.DeviceAccounts holds for the device. (AuthorizeRequest and its Builder: a = addScopes, b = build)
 */
package com.amazon.identity.auth.device.api.authorization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class c_2 {
    final com.amazon.identity.auth.device.api.workflow.a_2 requestContext;
    final List<f_2> scopes;

    private c_2(com.amazon.identity.auth.device.api.workflow.a_2 requestContext, List<f_2> scopes) {
        this.requestContext = requestContext;
        this.scopes = scopes;
    }

    public static class a_2 {
        private final com.amazon.identity.auth.device.api.workflow.a_2 requestContext;
        private final List<f_2> scopes = new ArrayList<>();

        public a_2(com.amazon.identity.auth.device.api.workflow.a_2 requestContext) {
            this.requestContext = requestContext;
        }

        public a_2 a(f_2... scopes) {
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public c_2 b() {
            return new c_2(requestContext, scopes);
        }
    }
}
