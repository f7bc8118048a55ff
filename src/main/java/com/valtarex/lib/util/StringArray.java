package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of strings backed by a <code>Vector</code>.
 * 
 */
public class StringArray
{
    /**
     * Raw Vector. Only Strings are added through this class, but setSize pads with null, so
     * lookups can return null; the String casts still succeed on null.
     */
    private Vector m_vector;

    /**
     * Constructs an empty vector so that its internal data array has size 10 and its standard capacity increment is zero.
     */
    public StringArray()
    {
        m_vector = new Vector();
    }

    /**
     * Constructs an empty vector with the specified initial capacity and with its capacity increment equal to zero.
     * 
     * @param initialCapacity
     *            The initial capacity of the vector.
     */
    public StringArray(int initialCapacity)
    {
        // A negative initialCapacity throws IllegalArgumentException.
        m_vector = new Vector(initialCapacity);
    }

    /**
     * Constructs an empty vector with the specified initial capacity and capacity increment.
     * 
     * @param initialCapacity
     *            The initial capacity of the vector.
     * @param capacityIncrement
     *            The amount by which the capacity is incremented when the vector overflows.
     */
    public StringArray(int initialCapacity, int capacityIncrement)
    {
        // A capacityIncrement of zero or less makes the vector double its capacity when it grows;
        // a negative initialCapacity throws IllegalArgumentException.
        m_vector = new Vector(initialCapacity, capacityIncrement);
    }

    /**
     * Adds the specified component to the end of this vector, increasing its size by one.
     * 
     * @param obj
     *            the component to be added.
     */
    public void addElement(String obj)
    {
        // Not synchronized on this wrapper; the Vector locks itself for the single call. The
        // synchronized methods here lock the wrapper, a separate monitor. Null is stored like any
        // other element.
        m_vector.addElement(obj);
    }

    /**
     * Returns the current capacity of this vector.
     * 
     * @return the current capacity (the length of its internal data array, kept in the field elementData of this vector).
     */
    public final int capacity()
    {
        return m_vector.capacity();
    }

    /**
     * Tests if the specified object is a component in this vector.
     * 
     * @param elem
     *            an object.
     * @return true if and only if the specified object is the same as a component in this vector, as determined by the equals method.
     */
    public final boolean contains(String elem)
    {
        return m_vector.contains(elem);
    }

    /**
     * Copies the components of this vector into the specified array. The item at index k in this vector is copied into component k of anArray.
     * 
     * @param anArray
     *            the array into which the components get copied.
     */
    public final synchronized void copyInto(String[] anArray)
    {
        // anArray must hold at least size() elements or an IndexOutOfBoundsException is thrown;
        // slots beyond size() keep their previous contents.
        m_vector.copyInto(anArray);
    }

    /**
     * Returns the component at the specified index.
     * 
     * @param index
     *            an index into this vector.
     * @return the component at the specified index.
     */
    public final synchronized String elementAt(int index)
    {
        return (String) m_vector.elementAt(index);
    }

    /**
     * Returns an enumeration of the components of this vector. The returned Enumeration object will generate all items in this vector. The first item
     * generated is the item at index 0, then the item at index 1, and so on.
     * 
     * @return an enumeration of the components of this vector.
     * 
     * @see Enumeration
     */
    public final synchronized Enumeration elements()
    {
        // Vector enumerations are not fail-fast; adding or removing elements while enumerating can
        // skip or repeat items instead of throwing.
        return m_vector.elements();
    }

    /**
     * Increases the capacity of this vector, if necessary, to ensure that it can hold at least the number of components specified by the minimum
     * capacity argument.
     * 
     * @param minCapacity
     *            the desired minimum capacity.
     */
    public final synchronized void ensureCapacity(int minCapacity)
    {
        m_vector.ensureCapacity(minCapacity);
    }

    /**
     * Returns the first component (the item at index 0) of this vector.
     * 
     * @return the first component of this vector.
     * 
     * @exception NoSuchElementException
     *                if this vector has no components.
     */
    public final synchronized String firstElement()
    {
        return (String) m_vector.firstElement();
    }

    /**
     * Searches for the first occurence of the given argument, beginning the search at index , and testing for equality using the equals method.
     * 
     * @param elem
     *            an object.
     * @param index
     *            the non-negative index to start searching from.
     * @return the index of the first occurrence of the object argument in this vector at position index or later in the vector, or -1 if the object is
     *         not found.
     */
    public final synchronized int indexOf(String elem, int index)
    {
        // A negative index throws IndexOutOfBoundsException; an index at or past size() simply
        // returns -1.
        return m_vector.indexOf(elem, index);
    }

    /**
     * Searches for the first occurence of the given argument, testing for equality using the equals method.
     * 
     * @param elem
     *            an object.
     * @return the index of the first occurrence of the object argument in this vector, that is, the smallest value k such that elem.equals(elementData[k])
     *         is true; returns -1 if the object is not found.
     */
    public final synchronized int indexOf(String elem)
    {
        return m_vector.indexOf(elem);
    }

    /**
     * Inserts the specified object as a component in this vector at the specified index. Each component in this vector with an index greater or equal to
     * the specified index is shifted upward to have an index one greater than the value it had previously.
     * 
     * @param obj
     *            the component to insert.
     * @param index
     *            where to insert the new component.
     * 
     * @exception ArrayIndexOutOfBoundsException
     *                if the index was invalid.
     */
    public final synchronized void insertElementAt(String obj, int index)
    {
        // An index equal to size() appends; any larger index throws.
        m_vector.insertElementAt(obj, index);
    }

    /**
     * Tests if this vector has no components.
     * 
     * @return true if and only if this vector has no components, that is, its size is zero; false otherwise.
     */
    public final boolean isEmpty()
    {
        return m_vector.isEmpty();
    }

    /**
     * Returns the last component of the vector.
     * 
     * @return lastElement
     * 
     * @exception NoSuchElementException
     *                if the vector is empty.
     */
    public final synchronized String lastElement()
    {
        return (String) m_vector.lastElement();
    }

    /**
     * Returns the index of the last occurrence of the specified object in this vector.
     * 
     * @param elem
     *            the desired component.
     * @return the index of the last occurrence of the object argument in this vector; -1 if the object is not found.
     */
    public final int lastIndexOf(String elem)
    {
        return m_vector.lastIndexOf(elem);
    }

    /**
     * Searches backwards for the specified object, starting from the specified index, and returns an index to it.
     * 
     * @param elem
     *            the desired component.
     * @param index
     *            the index to start searching from.
     * @return the index of the last occurrence of the object argument in this vector at position less than or equal to index in the vector; -1 if the
     *         object is not found.
     * @exception IndexOutOfBoundsException
     *                if the specified index is greater than or equal to the current size of this vector.
     */
    public final synchronized int lastIndexOf(String elem, int index)
    {
        return m_vector.lastIndexOf(elem, index);
    }

    /**
     * Removes all components from this vector and sets its size to zero.
     */
    public final synchronized void removeAllElements()
    {
        m_vector.removeAllElements();
    }

    /**
     * Removes the first (lowest-indexed) occurrence of the argument from this vector. If the object is found in this vector, each component in the vector
     * with an index greater or equal to the object's index is shifted downward to have an index one smaller than the value it had previously.
     * 
     * @param obj
     *            the component to be removed.
     * @return true if the argument was a component of this vector; false otherwise.
     */
    public final synchronized boolean removeElement(String obj)
    {
        // Only the first equal element is removed; later duplicates stay in place.
        return m_vector.removeElement(obj);
    }

    /**
     * Deletes the component at the specified index.
     * 
     * @param index
     *            the index of the object to remove.
     * 
     * @exception ArrayIndexOutOfBoundsException
     *                if the index was invalid.
     */
    public final synchronized void removeElementAt(int index)
    {
        m_vector.removeElementAt(index);
    }

    /**
     * Sets the component at the specified index of this vector to be the specified object. The previous component at that position is discarded.
     * 
     * @param obj
     *            what the component is to be set to.
     * @param index
     *            the specified index.
     */
    public final synchronized void setElementAt(String obj, int index)
    {
        m_vector.setElementAt(obj, index);
    }

    /**
     * Sets the size of this vector. If the new size is greater than the current size, new null items are added to the end of the vector. If the new size is
     * less than the current size, all components at index newSize and greater are discarded.
     * 
     * @param newSize
     *            the new size of this vector.
     */
    public final synchronized void setSize(int newSize)
    {
        // A negative newSize throws ArrayIndexOutOfBoundsException. Padding nulls count toward
        // size() and are matched by indexOf(null) and contains(null).
        m_vector.setSize(newSize);
    }

    /**
     * Returns the number of components in this vector.
     * 
     * @return the number of components in this vector.
     */
    public final int size()
    {
        return m_vector.size();
    }

    /**
     * Returns a string representation of this vector, containing the String representation of each element.
     * 
     * @return a string representation of this vector, containing the String representation of each element.
     */
    public final synchronized String toString()
    {
        // Elements appear in index order, e.g. "[a, b]", with null elements printed as null.
        return m_vector.toString();
    }

    /**
     * Trims the capacity of this vector to be the vector's current size. An application can use this operation to minimize the storage of a vector.
     */
    public final synchronized void trimToSize()
    {
        m_vector.trimToSize();
    }
}
