// Stand-in for the host's entity database internals that generated entity code calls.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.Entity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

open class BaseEntity(override val eid: Int, type: KClass<*>, initialized: Boolean) : Entity

interface EntityFactory {
  fun create(eid: Int, initialized: Boolean): Entity
}

interface SchemaRegistrar {
  fun SchemaBuilder.registerSchema(): EntityFactory
}

/** Attribute ids of one legacy entity class, by property name. */
class SchemaBuilder {
  val attributes = HashMap<String, Int>()
}

class RTSchemaConstructor(vararg val flags: Boolean)

fun RTget(entity: Entity, attribute: Long): Any? = Db.read(entity, attribute)

fun RTset(entity: Entity, attribute: Long, value: Any?) = Db.write(entity, attribute, value)

fun RTsuperclass(builder: SchemaBuilder, type: KClass<*>) {}

fun RTfindAttribute(builder: SchemaBuilder, property: KProperty<*>): Int? = builder.attributes[property.name]

fun RTaddPropertyToAttribute(builder: SchemaBuilder, attribute: Int, property: KProperty<*>) {
  builder.attributes[property.name] = attribute
}

fun RTdeclareAttribute(builder: SchemaBuilder, property: KProperty<*>, name: String, schema: RTSchemaConstructor) {
  builder.attributes[property.name] = Db.attributeId(name)
}

private val factories = HashMap<KClass<*>, EntityFactory>()

/** The factory that the class's generated registrar (found by the class's name) builds. */
fun factoryOf(type: KClass<*>): EntityFactory = factories.getOrPut(type) {
  val registrar = Class.forName(type.java.name + "GeneratedRegistrar").getField("INSTANCE").get(null) as SchemaRegistrar
  with(registrar) { SchemaBuilder().registerSchema() }
}
