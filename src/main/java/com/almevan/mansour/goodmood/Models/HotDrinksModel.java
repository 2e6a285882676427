package com.almevan.mansour.goodmood.Models;

/**
 * Reply to get/hot_drink: the same menu reply as get/cold_drink.
 */
public class HotDrinksModel extends ColdDrinksModel {
}
