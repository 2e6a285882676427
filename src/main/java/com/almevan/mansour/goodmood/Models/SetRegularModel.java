package com.almevan.mansour.goodmood.Models;

/**
 * Reply to set/regular: the same reply as set/order.
 */
public class SetRegularModel extends SetOrderModel {
}
