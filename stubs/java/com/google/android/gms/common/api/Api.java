// Stand-in for Play services' Api: the Play services host can't run under Robolectric; names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
