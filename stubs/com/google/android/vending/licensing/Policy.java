// Stand-in for the Play Licensing Library's Policy: the answer codes a check reports.
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 0x0231;
}
