package com.almevan.mansour.goodmood.Models;

/**
 * Reply to get/food: the same menu reply as get/cold_drink.
 */
public class FoodModel extends ColdDrinksModel {
}
