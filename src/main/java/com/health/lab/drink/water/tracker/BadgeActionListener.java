/*
 * Declares three callbacks, one each for show, dismiss and update events.
 */
package com.health.lab.drink.water.tracker;

public interface BadgeActionListener {
  void onShow();

  void onDismiss();

  void onUpdate();
}
