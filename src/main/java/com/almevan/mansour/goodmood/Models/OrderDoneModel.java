package com.almevan.mansour.goodmood.Models;

/**
 * Reply to set/done: the same reply as set/order.
 */
public class OrderDoneModel extends SetOrderModel {
}
