/*
 * Reporter that ignores the code and navigates through the JoviDeepLink instance with the stored
 * context and the fixed arguments 1 and "".
 */
package report;

import android.content.Context;

import app.jovi.JoviDeepLink;

public class MessageReporter implements Reporter {

    private Context context;

    public MessageReporter(Context context) {
        this.context = context;
    }


    @Override
    public void report(int code) {
        JoviDeepLink.getInstance().navigate(context,1,"") ;
    }
}
