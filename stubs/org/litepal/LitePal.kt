// Stand-in for LitePal in stubs/: keeps LitePalSupport subclasses as rows of Android SQLite, one table per class.
package org.litepal

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import org.litepal.crud.LitePalSupport

object LitePal {
    private var helper: SQLiteOpenHelper? = null
    private val tables = HashSet<String>()
    /**
     * Only these field types become columns; real LitePal also maps types such as Date and
     * associated models.
     */
    private val types = setOf(
        Int::class.javaPrimitiveType, Int::class.javaObjectType, Long::class.javaPrimitiveType, Long::class.javaObjectType,
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType, Double::class.javaPrimitiveType,
        Double::class.javaObjectType, Float::class.javaPrimitiveType, Float::class.javaObjectType, String::class.java,
    )

    @JvmStatic
    fun initialize(context: Context) {
        synchronized(this) {
            helper?.close()
            tables.clear()
            // Database name and version are fixed here and onUpgrade does nothing; real LitePal
            // reads them from litepal.xml and upgrades the schema.
            helper = object : SQLiteOpenHelper(context.applicationContext ?: context, "litepal.db", null, 1) {
                override fun onCreate(db: SQLiteDatabase) = Unit
                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
            }
        }
    }

    /** Every row of [modelClass]'s table, each read back into a new instance. */
    @JvmStatic
    fun <T> findAll(modelClass: Class<T>): List<T> {
        // Real LitePal's findAll also takes ids to pick rows; this one always returns the whole
        // table.
        val fields = columns(modelClass)
        val list = ArrayList<T>()
        database(modelClass).query(table(modelClass), null, null, null, null, null, "id").use { cursor ->
            while (cursor.moveToNext()) {
                val item = newInstance(modelClass)
                for (field in fields) {
                    val i = cursor.getColumnIndexOrThrow(field.name)
                    if (cursor.isNull(i)) {
                        if (!field.type.isPrimitive) field.set(item, null)
                        continue
                    }
                    field.set(item, when (field.type) {
                        Int::class.javaPrimitiveType, Int::class.javaObjectType -> cursor.getInt(i)
                        Long::class.javaPrimitiveType, Long::class.javaObjectType -> cursor.getLong(i)
                        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> cursor.getInt(i) != 0
                        Double::class.javaPrimitiveType, Double::class.javaObjectType -> cursor.getDouble(i)
                        Float::class.javaPrimitiveType, Float::class.javaObjectType -> cursor.getFloat(i)
                        else -> cursor.getString(i)
                    })
                }
                (item as? LitePalSupport)?.baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
                list.add(item)
            }
        }
        return list
    }

    /** Deletes the rows matching conditions[0] (a where-clause) with the rest as its arguments; all rows when none. */
    @JvmStatic
    fun deleteAll(modelClass: Class<*>, vararg conditions: String?): Int {
        val where = conditions.firstOrNull()
        val args = conditions.drop(1).toTypedArray()
        return database(modelClass).delete(table(modelClass), where, if (args.isEmpty()) null else args)
    }

    /** Inserts [model], or updates its row when it already has an id; false when nothing was written. */
    internal fun store(model: LitePalSupport): Boolean {
        val cls = model.javaClass
        val values = ContentValues()
        for (field in columns(cls)) {
            when (val value = field.get(model)) {
                null -> values.putNull(field.name)
                is Boolean -> values.put(field.name, if (value) 1 else 0)
                is Int -> values.put(field.name, value)
                is Long -> values.put(field.name, value)
                is Double -> values.put(field.name, value)
                is Float -> values.put(field.name, value)
                else -> values.put(field.name, value.toString())
            }
        }
        val db = database(cls)
        if (model.baseObjId > 0 &&
            db.update(table(cls), values, "id = ?", arrayOf(model.baseObjId.toString())) > 0
        ) return true
        if (model.baseObjId > 0) values.put("id", model.baseObjId)
        val id = db.insert(table(cls), null, values)
        if (id == -1L) return false
        model.baseObjId = id
        return true
    }

    private fun table(cls: Class<*>): String = cls.simpleName.lowercase()

    private fun columns(cls: Class<*>): List<Field> = cls.declaredFields.filter {
        !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic && it.type in types
    }.onEach { it.isAccessible = true }

    /** The open database, with [cls]'s table created on first use. */
    private fun database(cls: Class<*>): SQLiteDatabase = synchronized(this) {
        val db = (helper ?: error("LitePal.initialize(context) was not called")).writableDatabase
        val name = table(cls)
        // A class's table is made on its first use, and an existing table never gains columns for
        // new fields; real LitePal creates mapped tables and alters them when the version rises.
        if (tables.add(name)) {
            val cols = columns(cls).joinToString("") { field ->
                val type = when (field.type) {
                    String::class.java -> "TEXT"
                    Double::class.javaPrimitiveType, Double::class.javaObjectType,
                    Float::class.javaPrimitiveType, Float::class.javaObjectType -> "REAL"
                    else -> "INTEGER"
                }
                ", \"${field.name}\" $type"
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS \"$name\" (id INTEGER PRIMARY KEY AUTOINCREMENT$cols)")
        }
        db
    }

    /** A new instance through its no-arg constructor, or else its shortest one given zero values; fields are set after. */
    private fun <T> newInstance(cls: Class<T>): T {
        val ctor = cls.declaredConstructors.filter { !it.isSynthetic }.minByOrNull { it.parameterTypes.size }
            ?: error("${cls.name} has no constructor")
        ctor.isAccessible = true
        val args = ctor.parameterTypes.map { type ->
            when (type) {
                Int::class.javaPrimitiveType -> 0
                Long::class.javaPrimitiveType -> 0L
                Boolean::class.javaPrimitiveType -> false
                Double::class.javaPrimitiveType -> 0.0
                Float::class.javaPrimitiveType -> 0f
                Short::class.javaPrimitiveType -> 0.toShort()
                Byte::class.javaPrimitiveType -> 0.toByte()
                Char::class.javaPrimitiveType -> '\u0000'
                String::class.java -> ""
                else -> null
            }
        }
        @Suppress("UNCHECKED_CAST")
        return ctor.newInstance(*args.toTypedArray<Any?>()) as T
    }
}
