void setup() {
  size(300, 300);
}

void draw() {
  background(255);
  ellipse(mouseX, mouseY, 40, 40);
}
