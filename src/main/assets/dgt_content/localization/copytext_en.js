var COPYTEXT = {
    "TITLE": "Step-by-step guide",
    "TEXT": "1. Charge the holder. 2. Insert a tobacco stick. 3. Press the button until it vibrates."
};
