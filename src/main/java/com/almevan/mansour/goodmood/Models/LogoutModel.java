package com.almevan.mansour.goodmood.Models;

/**
 * Reply to set/logout: the same reply as set/order; callers only read the type.
 */
public class LogoutModel extends SetOrderModel {
}
