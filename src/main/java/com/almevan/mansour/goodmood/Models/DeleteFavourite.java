package com.almevan.mansour.goodmood.Models;

/**
 * Reply to set/delete_favorite: the same reply as set/order.
 */
public class DeleteFavourite extends SetOrderModel {
}
