package com.brabeza.spv;

import java.io.File;

/**
 * The per-user data folder of the program: the user's home, then the company's and the product's folders.
 */
public class AppDirectory {
    private final String company;
    private final String product;

    public AppDirectory(String company, String product) {
        this.company = company;
        this.product = product;
    }

    public String getPath() {
        return System.getProperty("user.home") + File.separator + company + File.separator + product;
    }
}
