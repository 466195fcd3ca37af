package com.health.lab.drink.water.tracker;

@Keep
public final class KeepHolder{
}
