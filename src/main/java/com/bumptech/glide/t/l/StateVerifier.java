package com.bumptech.glide.t.l;

/**
 * Marks a pooled object as recycled (released to its pool) or in use, so that use after release
 * can be caught.
 */
public class StateVerifier {
  private volatile boolean isRecycled;

  public void setRecycled(boolean isRecycled) {
    this.isRecycled = isRecycled;
  }

  public void throwIfRecycled() {
    if (isRecycled) {
      throw new IllegalStateException("Already released");
    }
  }
}
