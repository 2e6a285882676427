package com.almevan.mansour.goodmood.Models;

/**
 * Reply to set/seen: the same reply as set/order.
 */
public class SeenOrderModel extends SetOrderModel {
}
