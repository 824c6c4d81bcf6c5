/*
 * Typed settings kept under string keys and persisted in the SharedPreferences file named by the
 * subclass. load reads every item, set changes one value and marks its key, save writes the marked
 * keys. An unknown key or a value of the wrong type throws IllegalArgumentException.
 */
package com.garretec.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * An item owns its value. Settings passes in the key, so one item class serves any number of keys.
 */
abstract class SettingsItem {
    abstract fun load(prefs: SharedPreferences, key: String)
    abstract fun save(editor: SharedPreferences.Editor, key: String)
    abstract fun set(value: Any)
}

class SettingsBoolean(var value: Boolean) : SettingsItem() {
    /**
     * The current value is the default, so a key absent from prefs leaves the in-memory value as
     * it is.
     */
    override fun load(prefs: SharedPreferences, key: String) { value = prefs.getBoolean(key, value) }
    override fun save(editor: SharedPreferences.Editor, key: String) { editor.putBoolean(key, value) }
    override fun set(value: Any) { this.value = value as? Boolean ?: throw wrongType(value) }
}

class SettingsInt(var value: Int) : SettingsItem() {
    override fun load(prefs: SharedPreferences, key: String) { value = prefs.getInt(key, value) }
    override fun save(editor: SharedPreferences.Editor, key: String) { editor.putInt(key, value) }
    override fun set(value: Any) { this.value = value as? Int ?: throw wrongType(value) }
}

class SettingsString(var value: String) : SettingsItem() {
    /**
     * Because the current value is the default, getString always has a fallback for a missing key.
     */
    override fun load(prefs: SharedPreferences, key: String) { value = prefs.getString(key, value)!! }
    override fun save(editor: SharedPreferences.Editor, key: String) { editor.putString(key, value) }
    override fun set(value: Any) { this.value = value as? String ?: throw wrongType(value) }
}

/**
 * The default is evaluated at its first read, because it comes from dictionaries that load later.
 */
class SettingsStringSet(private val defaultValue: () -> Set<String>) : SettingsItem() {
    /**
     * This is null until set or loaded from a stored entry. load sets it back to null when prefs
     * lack the key, so value falls back to calling defaultValue on every read.
     */
    private var stored: Set<String>? = null
    val value: Set<String>
        get() = stored ?: defaultValue()

    override fun load(prefs: SharedPreferences, key: String) { stored = prefs.getStringSet(key, null)?.toSet() }
    /**
     * When nothing is stored, the default is evaluated here and written as the saved set.
     */
    override fun save(editor: SharedPreferences.Editor, key: String) { editor.putStringSet(key, value) }
    override fun set(value: Any) {
        // Every element is checked before stored is assigned. A set holding a non-String throws
        // and leaves the old value in place.
        stored = (value as? Set<*> ?: throw wrongType(value)).map { it as? String ?: throw wrongType(value) }.toSet()
    }
}

/**
 * For example, passing "x" to a SettingsInt throws "wrong type: String".
 */
private fun wrongType(value: Any) = IllegalArgumentException("wrong type: ${value.javaClass.simpleName}")

open class Settings(val name: String) {
    // A key must be in items before any load, set or get uses it; otherwise item throws "missing
    // key".
    val items = HashMap<String, SettingsItem>()
    private val changed = HashSet<String>()

    private fun item(key: String) = items[key] ?: throw IllegalArgumentException("missing key: $key")
    private inline fun <reified T : SettingsItem> typed(key: String) =
        item(key) as? T ?: throw IllegalArgumentException("wrong type of $key")

    // Clearing the marks drops unsaved changes from the next save. A changed key that prefs lack
    // keeps its changed value in memory.
    fun load(context: Context) {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        items.forEach { (key, item) -> item.load(prefs, key) }
        changed.clear()
    }

    fun save(context: Context) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        // Only keys marked by set are written; apply stores them asynchronously.
        changed.forEach { item(it).save(editor, it) }
        editor.apply()
        changed.clear()
    }

    fun set(key: String, value: Any) {
        // If set throws, the key is never marked, so save skips it.
        item(key).set(value)
        changed.add(key)
    }

    fun putBoolean(key: String, value: Boolean, context: Context) {
        set(key, value)
        // save writes every marked key, not only this one.
        save(context)
    }

    fun getBoolean(key: String): Boolean = typed<SettingsBoolean>(key).value
    fun getString(key: String): String = typed<SettingsString>(key).value
    fun getStringSet(key: String): Set<String> = typed<SettingsStringSet>(key).value
    // If the key holds another item type, typed throws "wrong type of key".
    fun getIntAsString(key: String): String = typed<SettingsInt>(key).value.toString()
    fun getBooleanAsString(key: String): String = getBoolean(key).toString()
    // For example, {"a", "b"} gives "a|b", in the set's iteration order.
    fun getStringSetAsString(key: String): String = getStringSet(key).joinToString("|")
}
