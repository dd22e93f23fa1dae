// Stand-in for the Play Licensing Library's StrictPolicy: allows only what the server licenses
// (the licence server stand-in licenses nothing).
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy {
    public StrictPolicy() {
    }
}
