# Example script: a calcite-saturated water
pH = 7.8
total Na[+] = 2 mmol/l
total Ca[2+] = 1 mmol/l
total Cl[-] = 2 mmol/l
total HCO3[-] = 2 mmol/l
mineral Calcite = 0.1 g/l surface = 5 m2/mol
temperature = 20 C
