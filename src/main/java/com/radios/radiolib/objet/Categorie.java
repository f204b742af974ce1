/*
 * A category with a numeric id and display name; id 0 stands for the "all" entry.
 */
package com.radios.radiolib.objet;

public class Categorie {
  public int id;
  public String nom;

  public Categorie(int id, String nom) {
    this.id = id;
    this.nom = nom;
  }

  public static Categorie createDefautAll(String label) {
    return new Categorie(0, label);
  }
}
