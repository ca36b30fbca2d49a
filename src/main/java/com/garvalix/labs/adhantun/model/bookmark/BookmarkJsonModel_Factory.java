/*
 * A single enum constant acts as the provider of BookmarkJsonModel, and create() hands back that
 * same constant every time.
 */
package com.garvalix.labs.adhantun.model.bookmark;

import dagger.internal.Factory;

/**
 * No dependencies, so one stateless factory serves; each get() still builds a new model.
 */
public enum BookmarkJsonModel_Factory implements Factory<BookmarkJsonModel> {
  INSTANCE;

  @Override
  public BookmarkJsonModel get() {
    return new BookmarkJsonModel();
  }

  public static Factory<BookmarkJsonModel> create() {
    return INSTANCE;
  }
}
