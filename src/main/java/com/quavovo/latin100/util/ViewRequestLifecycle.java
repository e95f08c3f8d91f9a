/*
 * Tags async requests per view session: capture getGeneration when a request starts; isCurrent is
 * then true only if no beginView or endView has happened since.
 */
package com.quavovo.latin100.util;

/** Same-thread UI guard for asynchronous View lifecycles. */
public final class ViewRequestLifecycle {
    private int generation;
    private boolean active;

    public void beginView() {
        generation++;
        active = true;
    }

    public void endView() {
        active = false;
        generation++;
    }

    public int getGeneration() {
        return generation;
    }

    public boolean isCurrent(int requestGeneration) {
        return active && generation == requestGeneration;
    }
}
