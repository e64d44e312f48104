/*
 * Extends greenDAO's session base class with a protected constructor that passes null to the
 * superclass.
 */
package unnamed;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;

public class AppDaoSession extends AbstractDaoSession {

    protected AppDaoSession(){
        super(null);
    }

    public AbstractDao lookupDao(Class<?> entityClass) {
        // 始终抛出 NullPointerException
        throw null;
    }
}
