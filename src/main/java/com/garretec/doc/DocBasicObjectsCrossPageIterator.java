package com.garretec.doc;

/**
 * Class DocBasicObjectsCrossPageIterator is iterator for iteration through all basic objects for all pages with read-only access</br>
 */

public class DocBasicObjectsCrossPageIterator {
  public transient long nativePointer;
  public transient boolean ownsNativeMemory;

  public DocBasicObjectsCrossPageIterator(long pointer, boolean ownsNativeMemory) {
    this.ownsNativeMemory = ownsNativeMemory;
    nativePointer = pointer;
  }

  public static long getCPtr(DocBasicObjectsCrossPageIterator obj) {
    return (obj == null) ? 0 : obj.nativePointer;
  }

  @Override
  public final void finalize() {
    delete();
  }

  /**
   * Frees the native iterator only when this wrapper owns it. It is synchronized so an explicit
   * call and the finalizer cannot both free the iterator.
   */
  public synchronized void delete() {
    if (nativePointer != 0) {
      if (ownsNativeMemory) {
        // Ownership is cleared before the native free and the pointer is zeroed afterwards, so a
        // second call to delete does nothing.
        ownsNativeMemory = false;
        jnidocengineJNI.delete_DocBasicObjectsCrossPageIterator(nativePointer);
      }
      nativePointer = 0;
    }
  }

  public DocBasicObjectsCrossPageIterator(DocBasicObjectsCrossPageIterator other) {
    // The copy gets its own native iterator, which the new wrapper owns and frees.
    this(jnidocengineJNI.new_DocBasicObjectsCrossPageIterator(getCPtr(other), other), true);
  }

  /**
   * <code>Advance</code> - Advances iterator to next basic object</br>
   */
  public void Advance() {
    jnidocengineJNI.DocBasicObjectsCrossPageIterator_Advance(nativePointer, this);
  }

  /**
   * <code>Equals</code> - Checks is two iterators are the same</br>
   * @return <code>boolean</code> true if iterators are same</br>
   * @param other <code>DocBasicObjectsCrossPageIterator</code> - another iterator with which should be compared current iterator</br>
   */
  public boolean Equals(DocBasicObjectsCrossPageIterator other) {
    return jnidocengineJNI.DocBasicObjectsCrossPageIterator_Equals(nativePointer, this, getCPtr(other), other);
  }

  /**
   * <code>GetBasicObject</code> - Returns iterated basic object</br>
   * @return <code>DocBasicObject</code> - iterated basic object</br>
   */
  public DocBasicObject GetBasicObject() {
    // Passing false means the returned wrapper does not own the native object and will not free
    // it.
    return new DocBasicObject(jnidocengineJNI.DocBasicObjectsCrossPageIterator_GetBasicObject(nativePointer, this), false);
  }

  /**
   * <code>GetPhysicalPageID</code> - Returns current page ID in counting of input images</br>
   * @return <code>int</code> - physical page ID</br>
   */
  public int GetPhysicalPageID() {
    return jnidocengineJNI.DocBasicObjectsCrossPageIterator_GetPhysicalPageID(nativePointer, this);
  }

}
