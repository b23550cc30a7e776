// Stand-in for Facebook Audience Network's Ad: the common type of the ads below, as the listeners'
// callbacks receive it. No ad is ever served.
package com.facebook.ads;

public interface Ad {
}
