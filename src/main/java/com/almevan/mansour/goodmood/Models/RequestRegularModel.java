package com.almevan.mansour.goodmood.Models;

/**
 * Reply to set/add_regular: the same reply as set/order.
 */
public class RequestRegularModel extends SetOrderModel {
}
