/*
 * Stateless model whose only member is an injectable no-argument constructor.
 */
package com.garvalix.labs.adhantun.model.bookmark;

import javax.inject.Inject;

public class BookmarkJsonModel {

    @Inject
    public BookmarkJsonModel() {
    }
}
