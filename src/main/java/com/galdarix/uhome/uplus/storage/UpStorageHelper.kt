package com.galdarix.uhome.uplus.storage

import com.galdarix.uhome.uplus.storage.node.UpDoubleNode
import com.galdarix.uhome.uplus.storage.node.UpFloatNode
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode
import com.galdarix.uhome.uplus.storage.node.UpLongNode
import com.galdarix.uhome.uplus.storage.node.UpNodeData
import com.galdarix.uhome.uplus.storage.node.UpNodeType

object UpStorageHelper {
    /**
     * Nodes with equal values are ordered by name ascending, even for DESC. A null value compares
     * as 0.0 against a non-null one, and the null side itself yields 0.
     */
    fun doubleComparator(orderedType: UpOrderedType): Comparator<UpDoubleNode> {
        return Comparator { o1, o2 ->
            val double1 = o1.typedValue
            val double2 = o2.typedValue
            if (double1 == double2) {
                o1.name.compareTo(o2.name)
            } else {
                if (orderedType == UpOrderedType.ASC) {
                    // If double1 is null the result is 0, so a null and a non-null value compare
                    // as equal here. That can make the ordering inconsistent for sorting.
                    double1?.compareTo(double2 ?: 0.0) ?: 0
                } else {
                    double2?.compareTo(double1 ?: 0.0) ?: 0
                }
            }
        }
    }

    /**
     * Same rule as doubleComparator: ties on value fall back to ascending name, and a null value
     * yields 0.
     */
    fun floatComparator(orderedType: UpOrderedType): Comparator<UpFloatNode> {
        return Comparator { o1, o2 ->
            val float1 = o1.typedValue
            val float2 = o2.typedValue
            if (float1 == float2) {
                o1.name.compareTo(o2.name)
            } else {
                if (orderedType == UpOrderedType.ASC) {
                    float1?.compareTo(float2 ?: 0.0f) ?: 0
                } else {
                    float2?.compareTo(float1 ?: 0.0f) ?: 0
                }
            }
        }
    }

    /**
     * Same rule as doubleComparator: ties on value fall back to ascending name, and a null value
     * yields 0.
     */
    fun longComparator(orderedType: UpOrderedType): Comparator<UpLongNode> {
        return Comparator { o1, o2 ->
            val long1 = o1.typedValue
            val long2 = o2.typedValue
            if (long1 == long2) {
                o1.name.compareTo(o2.name)
            } else {
                if (orderedType == UpOrderedType.ASC) {
                    long1?.compareTo(long2 ?: 0L) ?: 0
                } else {
                    long2?.compareTo(long1 ?: 0L) ?: 0
                }
            }
        }
    }

    /**
     * Same rule as doubleComparator, applied to Int values. Ties fall back to ascending name.
     */
    fun intComparator(orderedType: UpOrderedType): Comparator<UpIntegerNode> {
        return Comparator { o1, o2 ->
            val int1 = o1.typedValue
            val int2 = o2.typedValue
            if (int1 == int2) {
                o1.name.compareTo(o2.name)
            } else {
                if (orderedType == UpOrderedType.ASC) {
                    int1?.compareTo(int2 ?: 0) ?: 0
                } else {
                    int2?.compareTo(int1 ?: 0) ?: 0
                }
            }
        }
    }

    /**
     * To query the stored data, merge sub_node with the same name and convert the merged nodes
     *
     * @param list Initial collection of query data
     * @param prefix Parameter name(uuid/domain/urn) of queried data
     * @param valueTransform Defines the value of the converted intermediate transition, like as ==> [UpNodeData] to [Double] ...
     * @param operation cumulative operation
     * @param convertOpt the final value to convert, like as [Double] to [UpDoubleNode] ...
     *
     * @return List<S>
     */
    fun <R, S> convertNumberNode(
        list: List<UpNodeData>,
        prefix: String,
        valueTransform: (UpNodeData) -> R,
        operation: (R, R) -> R,
        convertOpt: (UpNodeData) -> S
    ): List<S> {
        // A node is top level when its name, after dropping "prefix/", has no further "/". With
        // prefix "d1", "d1/a" is kept and "d1/a/b" is not.
        val topLevelNodes = list.filter { !it.name.removePrefix("$prefix/").contains("/") }
        // Copies are built so that assigning value below leaves the caller's list entries
        // untouched.
        val finalLevelNodes = topLevelNodes.map {
            UpNodeData(
                it.uuid,
                it.name,
                it.createTime,
                it.updateTime,
                it.value,
                it.type
            )
        }

        return finalLevelNodes.map {
            // Sub nodes are matched by path, so "a" collects "a/x" and "a/x/y" but not "ab/x" or
            // "x/a/y".
            val result = list.filter { k ->
                k.name.removePrefix("$prefix/").contains("/") &&
                    k.name.removePrefix("$prefix/").startsWith(it.name.removePrefix("$prefix/") + "/")
            }
            if (result.isNotEmpty()) {
                // Only nodes with sub nodes get their value replaced, by folding all sub-node
                // values with operation. Nodes without sub nodes keep their own value.
                it.value = result.map(valueTransform).reduce(operation).toString()
                return@map convertOpt(it)
            } else {
                return@map convertOpt(it)
            }
        }
    }

    /**
     * To query the stored data, keep only the top level nodes and convert them
     * Filter String value ...
     *
     * @param list Initial collection of query data
     * @param prefix Parameter name(uuid/domain/urn) of queried data
     * @param transform value to convert, like as [UpNodeData]to [UpStringNode] ...
     *
     * @return List<R>
     */
    fun <R> convertNotNumberNode(
        list: List<UpNodeData>,
        prefix: String,
        transform: (UpNodeData) -> R
    ): List<R> {
        return list.filter { !it.name.removePrefix("$prefix/").contains("/") }
            .map(transform)
    }

    fun isNumberNode(type: UpNodeType) = type != UpNodeType.BOOLEAN && type != UpNodeType.STRING

    /**
     * Builds the cumulative paths from the root down, for example "a/b/c" gives ["a", "a/b",
     * "a/b/c"]. Empty segments are dropped, and an empty input yields [""].
     */
    fun makeNames(name: String): List<String> {
        val nameList = name.split("/").filter { it.isNotEmpty() }
        val namePaths = mutableListOf<String>()
        if (nameList.size > 1) {
            namePaths.add(nameList[0])
            for (i in 1 until nameList.size) {
                namePaths.add(namePaths.last() + "/" + nameList[i])
            }
        } else if (nameList.size == 1) {
            namePaths.add(nameList[0])
        } else {
            namePaths.add(name)
        }
        return namePaths;
    }

    /**
     * Builds the paths from the full name up, for example "a/b/c" gives ["a/b/c", "a/b", "a"].
     * Empty segments are kept, so "/a" gives ["/a", ""].
     */
    fun makeNamesReverse(name: String): MutableList<String> {
        var nameList = name.split("/")
        val namePaths = mutableListOf<String>()
        if (nameList.size > 1) {
            while (nameList.isNotEmpty()) {
                val path = nameList.let {
                    var p = ""
                    it.indices.forEach { i ->
                        val n = it[i]
                        p += if (i == it.size - 1) n else "$n/"
                    }
                    p
                }
                namePaths.add(path)
                nameList = nameList.dropLast(1)
            }
        } else if (nameList.size == 1) {
            namePaths.add(name)
        }
        return namePaths
    }

    /**
     * Fallback value when a node has none. Strings get null, and every numeric type gets "0".
     */
    fun getDefaultValue(type: UpNodeType): String? {
        return when (type) {
            UpNodeType.STRING -> null
            UpNodeType.BOOLEAN -> false.toString()
            else -> "0"
        }
    }
}
