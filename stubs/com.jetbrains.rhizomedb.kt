// Stand-in for the host's entity database: one in-memory store of entities and their values.
package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.factoryOf
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

interface Entity {
  val eid: Int
}

interface LegacyEntity : Entity

annotation class Unique

@Suppress("UNCHECKED_CAST")
class Attribute<T>(private val default: T? = null) {
  operator fun getValue(entity: Entity, property: KProperty<*>): T = (Db.read(entity, this) ?: default) as T
  operator fun setValue(entity: Entity, property: KProperty<*>, value: T) = Db.write(entity, this, value)
}

@Suppress("UNCHECKED_CAST")
open class EntityType<E : Entity>(internal val make: (Int) -> E) {
  fun all(): List<E> = Db.all(this) as List<E>
  fun single(): E = all().single()
  fun singleOrNull(): E? = all().singleOrNull()
}

interface ChangeScope {
  fun <E : Entity> new(type: EntityType<E>, init: (E) -> Unit = {}): E = Db.add(type, type.make).also(init)
  fun <E : LegacyEntity> new(type: KClass<E>, init: E.() -> Unit): E =
    @Suppress("UNCHECKED_CAST") (Db.add(type) { factoryOf(type).create(it, false) } as E).apply(init)
  fun Entity.delete() = Db.delete(this)
  operator fun <T> Entity.set(attribute: Attribute<T>, value: T) = Db.write(this, attribute, value)
}

fun Entity.exists(): Boolean = this in Db

@Suppress("UNCHECKED_CAST")
fun <E : LegacyEntity> entities(type: KClass<E>): List<E> = Db.all(type) as List<E>

/** The store: each entity with its kind (an [EntityType] or a legacy class) and its values by attribute. */
object Db {
  private var lastEid = 0
  private val kinds = LinkedHashMap<Entity, Any>()
  private val values = HashMap<Entity, MutableMap<Any, Any?>>()
  private val attributeIds = HashMap<String, Int>()

  fun clear() {
    kinds.clear()
    values.clear()
  }

  fun attributeId(name: String): Int = attributeIds.getOrPut(name) { attributeIds.size + 1 }

  operator fun contains(entity: Entity): Boolean = entity in kinds

  fun all(kind: Any): List<Entity> = kinds.filterValues { it == kind }.keys.toList()

  fun <E : Entity> add(kind: Any, make: (Int) -> E): E = make(++lastEid).also { kinds[it] = kind }

  fun read(entity: Entity, attribute: Any): Any? = values[entity]?.get(attribute)

  fun write(entity: Entity, attribute: Any, value: Any?) {
    values.getOrPut(entity) { HashMap() }[attribute] = value
  }

  /** Drops the entity, its values, and every value of another entity that refers to it. */
  fun delete(entity: Entity) {
    kinds.remove(entity)
    values.remove(entity)
    values.values.forEach { it.values.removeAll { value -> value == entity } }
  }
}
