/*
 * For each AJX page being initialised, records the url from its callback into PageUrlHolder. Other
 * page kinds and a missing url add nothing.
 */
package unnamed;

import com.valdevia.ajx3.Ajx3Page;

/** Page initialisation bookkeeping: the URL of each AJX page opened is recorded. */
public class PageStateHelper {

    public static void onPageInit(BasePage page) {
        if (page instanceof Ajx3Page) {
            String url = page.getCallback().getString("url");
            if (url != null) {
                PageUrlHolder.getInstance().add(url);
            }
        }
    }
}
