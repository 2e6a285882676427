package com.almevan.mansour.goodmood.Models;

/**
 * Reply to set/favourite: the same reply as set/order.
 */
public class SetFavourite extends SetOrderModel {
}
