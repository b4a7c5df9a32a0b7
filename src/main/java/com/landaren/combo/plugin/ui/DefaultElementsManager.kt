/*
 * Keeps one interface's elements in a concurrent map keyed by id and accepts only ids prefixed
 * with interfaceId. Looking up an unknown id throws instead of returning null.
 */
package com.landaren.combo.plugin.ui

import java.util.concurrent.ConcurrentHashMap

open class DefaultElementsManager(val interfaceId: String) : IElementsManager {

    private val elements = ConcurrentHashMap<String, ComboElement>()

    override fun registerElement(element: ComboElement) {

        if (!element.id.startsWith(interfaceId)) {

            throw RuntimeException("the added element[${element.id}] does not belong to UI[${interfaceId}]")

        }

        // Registering the same id again replaces the earlier element.
        elements[element.id] = element

    }

    override fun getElement(elementId: String): ComboElement {

        return elements.get(elementId) ?: throw RuntimeException("cannot get element :$elementId in interface:$interfaceId")

    }

    override fun elements(): List<ComboElement> {
        // Returns a snapshot copy whose order follows the map, not registration order.
        return elements.values.toList()
    }


}
