// Stand-in for Firebase Dynamic Links' ShortDynamicLink: Firebase's servers can't be reached under Robolectric; the short link is the locally built long link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class ShortDynamicLink {
    private final Uri shortLink;

    ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }
}
