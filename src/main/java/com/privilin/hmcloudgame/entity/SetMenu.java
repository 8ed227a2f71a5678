/*
 * Describes one purchasable package: id, name, description, integer price in hundredths, equity
 * value and cycle, and a third-party fee id. getPrice turns the integer price into a two-decimal
 * yuan string for display, and toString dumps every field for logging.
 */
package com.privilin.hmcloudgame.entity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class SetMenu {
    private int id;
    private String name;
    private String description;
    private int original_price;
    private int equity_value;
    private int equity_cycle;
    private String third_product_fee_id;

    public String getDescription() {
        return description;
    }

    public int getEquity_cycle() {
        return equity_cycle;
    }

    public int getEquity_value() {
        return equity_value;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOriginal_price() {
        return original_price;
    }

    /**
     * Divides by 100 in double, then formats with two decimals: 1990 gives "19.90元", 5 gives
     * "0.05元", 0 gives "0.00元".
     */
    public String getPrice(){
        BigDecimal bd = new BigDecimal((double) original_price /100);
        // The pattern "0.00" keeps at least one integer digit and exactly two decimals, so whole
        // prices still show ".00".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(bd) + "元";
    }

    public String getThird_product_fee_id() {
        return third_product_fee_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEquity_cycle(int equity_cycle) {
        this.equity_cycle = equity_cycle;
    }

    public void setEquity_value(int equity_value) {
        this.equity_value = equity_value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    /**
     * Unlike the other setters this one returns this, so it can be chained after construction.
     */
    public SetMenu setThird_product_fee_id(String third_product_fee_id) {
        this.third_product_fee_id = third_product_fee_id;
        return this;
    }


    /**
     * Quotes the string fields and prints unset ones as null, keeping every field visible in one
     * line.
     */
    @Override
    public String toString() {
        return "SetMenu{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", original_price=" + original_price +
                ", equity_value=" + equity_value +
                ", equity_cycle=" + equity_cycle +
                ", third_product_fee_id='" + third_product_fee_id + '\'' +
                '}';
    }
}
