// Stand-in for the ads SDK's AdRequest, which no registry here serves: it carries no targeting.
package com.google.android.gms.ads;

public final class AdRequest
{
    public static final class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
