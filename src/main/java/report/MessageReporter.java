package report;

import android.content.Context;

import app.deeplink.DeepLinkNavigator;

public class MessageReporter implements Reporter {

    private Context context;

    public MessageReporter(Context context) {
        this.context = context;
    }


    @Override
    public void report(int code) {
        // The code argument is ignored, so every report triggers the same navigation.
        DeepLinkNavigator.getInstance().navigate(context,1,"") ;
    }
}
