// Stand-in for com.google.android.gms.common.api.Api (play-services-base): names an API that a
// GoogleApiClient is built with.
package com.google.android.gms.common.api;

/**
 * The real Api is built from a name, a client builder and a client key; this one holds nothing.
 */
public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {

        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
