package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods for creating pools of objects.
 */
public final class ObjectPools {

  /**
   * One shared no-op resetter serves every element type. The unchecked cast in noopResetter holds
   * because reset never reads its argument.
   */
  private static final Resetter<Object> NOOP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  private static <T> Pools.Pool<T> createResettingPool(Pools.Pool<T> pool, Factory<T> factory,
      Resetter<T> resetter) {
    return new ResettingPool<>(pool, factory, resetter);
  }

  private static <T extends Poolable> Pools.Pool<T> createPool(Pools.Pool<T> pool, Factory<T> factory) {
    // Poolable items get no resetter here. The only per-item handling is the recycled flag that
    // ResettingPool sets on release and clears on acquire.
    return createResettingPool(pool, factory, ObjectPools.<T>noopResetter());
  }

  private static <T> Resetter<T> noopResetter() {
    @SuppressWarnings("unchecked")
    Resetter<T> result = (Resetter<T>) NOOP_RESETTER;
    return result;
  }

  /**
   * Returns a pool that is built on top of an {@link Pools.SynchronizedPool} with the given size and that uses the
   * given {@link Factory} to create new instances when the pool is empty.
   *
   * @param size The number of objects the created pool will hold.
   * @param factory The factory to use to construct new instances to populate the pool.
   * @param <T> The implementation of {@link Poolable} the pool will hold.
   */
  public static <T extends Poolable> Pools.Pool<T> poolOf(int size, Factory<T> factory) {
    return createPool(new Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * Returns a pool of 20 {@link List}s that creates {@link ArrayList}s and clears them on release.
   *
   * @param <T> The type of element that the list will hold.
   */
  public static <T> Pools.Pool<List<T>> listPool() {
    // The default capacity is 20 lists.
    return listPool(20 /*size*/);
  }

  /**
   * Returns a pool that creates {@link ArrayList}s and clears them on release.
   *
   * @param size The number of {@link List}s the pool will hold.
   * @param <T> The type of element that the list will hold.
   */
  public static <T> Pools.Pool<List<T>> listPool(int size) {
    return createResettingPool(new Pools.SynchronizedPool<List<T>>(size), new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Clearing on release means the next borrower always starts with an empty list, and
            // the pool holds no references to old elements.
            object.clear();
          }
        });
  }

  /**
   * An interface for items to be placed in a pool.
   */
  public interface Poolable {
    /**
     * Returns the instance of {@link StateVerifier} that the pool marks as recycled on release and as in use
     * on acquire.
     */
    StateVerifier getVerifier();
  }

  /**
   * A factory to construct new instances for a pool.
   *
   * @param <T> The type of object to construct.
   */
  public interface Factory<T> {
    /**
     * Returns a new instance.
     */
    T create();
  }

  /**
   * Used when objects are released to the pool to reset their state.
   *
   * @param <T> The type of object to reset.
   */
  public interface Resetter<T> {
    /**
     * Clears any internal state in the object.
     *
     * @param object The object whose state should be cleared.
     */
    void reset(T object);
  }

  private static final class ResettingPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pools.Pool<T> pool;

    ResettingPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // A null from the underlying pool means it had nothing to give, so the factory supplies a
      // fresh instance.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        // The check runs first so the log string is only built when verbose logging is on for this
        // tag.
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // The flag is cleared on every acquire, whether the instance was reused or newly created.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The item is marked recycled and reset before it is offered back. This happens even when
      // the underlying pool declines it, and its result is returned unchanged.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
