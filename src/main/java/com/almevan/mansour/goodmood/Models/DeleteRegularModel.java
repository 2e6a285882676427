package com.almevan.mansour.goodmood.Models;

/**
 * Reply to set/delete_regular: the same reply as set/order.
 */
public class DeleteRegularModel extends SetOrderModel {
}
