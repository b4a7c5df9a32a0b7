package wolfconfig

import org.greenrobot.greendao.AbstractDao

/**
 * An extra table of the debug storage: the entity class and the DAO that stores it.
 */
class DaoEntry(val clazz: Class<*>, val dao: AbstractDao<Any, Long>)
