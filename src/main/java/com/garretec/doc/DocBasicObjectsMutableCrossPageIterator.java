package com.garretec.doc;

/**
 * Class DocBasicObjectsMutableCrossPageIterator is iterator for iteration through all basic objects for all pages with read/write access</br>
 */

public class DocBasicObjectsMutableCrossPageIterator {
  public transient long nativePointer;
  public transient boolean ownsNativeMemory;

  public DocBasicObjectsMutableCrossPageIterator(long pointer, boolean ownsNativeMemory) {
    this.ownsNativeMemory = ownsNativeMemory;
    nativePointer = pointer;
  }

  /**
   * A null iterator maps to pointer 0, and Equals passes that value on unchanged.
   */
  public static long getCPtr(DocBasicObjectsMutableCrossPageIterator obj) {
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
        jnidocengineJNI.delete_DocBasicObjectsMutableCrossPageIterator(nativePointer);
      }
      nativePointer = 0;
    }
  }

  public DocBasicObjectsMutableCrossPageIterator(DocBasicObjectsMutableCrossPageIterator other) {
    // The copy gets its own native iterator, which the new wrapper owns and frees.
    this(jnidocengineJNI.new_DocBasicObjectsMutableCrossPageIterator(getCPtr(other), other), true);
  }

  /**
   * <code>Advance</code> - Advances iterator to next basic object</br>
   */
  public void Advance() {
    // Passing this alongside the pointer keeps this wrapper reachable, so its finalizer cannot
    // free the iterator during the native call.
    jnidocengineJNI.DocBasicObjectsMutableCrossPageIterator_Advance(nativePointer, this);
  }

  /**
   * <code>Equals</code> - Checks is two iterators are the same</br>
   * @return <code>boolean</code> true if iterators are same</br>
   * @param other <code>DocBasicObjectsMutableCrossPageIterator</code> - another iterator with which should be compared current iterator</br>
   */
  public boolean Equals(DocBasicObjectsMutableCrossPageIterator other) {
    return jnidocengineJNI.DocBasicObjectsMutableCrossPageIterator_Equals(nativePointer, this, getCPtr(other), other);
  }

  /**
   * <code>GetBasicObject</code> - Returns iterated basic object with read-only access</br>
   * @return <code>DocBasicObject</code> - iterated basic object</br>
   */
  public DocBasicObject GetBasicObject() {
    return new DocBasicObject(jnidocengineJNI.DocBasicObjectsMutableCrossPageIterator_GetBasicObject(nativePointer, this), false);
  }

  /**
   * <code>GetMutableBasicObject</code> - Returns iterated basic object with read/write access</br>
   * @return <code>DocBasicObject</code> - iterated basic object</br>
   */
  public DocBasicObject GetMutableBasicObject() {
    // This returns the same DocBasicObject type as GetBasicObject. The returned wrapper does not
    // own the object either and will not free it.
    return new DocBasicObject(jnidocengineJNI.DocBasicObjectsMutableCrossPageIterator_GetMutableBasicObject(nativePointer, this), false);
  }

  /**
   * <code>GetPhysicalPageID</code> - Returns current page ID in counting of input images</br>
   * @return <code>int</code> - physical page ID</br>
   */
  public int GetPhysicalPageID() {
    return jnidocengineJNI.DocBasicObjectsMutableCrossPageIterator_GetPhysicalPageID(nativePointer, this);
  }

}
